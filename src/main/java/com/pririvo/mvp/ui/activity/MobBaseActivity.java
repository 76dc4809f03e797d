package com.pririvo.mvp.ui.activity;

/**
 * Base of the popup screens (reminders, install/uninstall prompts, charging improver); each sets
 * its own window position and flags.
 */
public class MobBaseActivity extends BaseActivity {
}
