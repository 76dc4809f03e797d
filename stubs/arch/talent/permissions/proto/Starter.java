// Stand-in for the arch.talent.permissions runtime-permission library (PermissionsDog): the activity
// that hosts a request and starts pages for its result.
package arch.talent.permissions.proto;

import android.app.Activity;
import android.content.Intent;

public interface Starter {
    Activity getActivity();

    void startActivityForResult(Intent intent, int requestCode);
}
