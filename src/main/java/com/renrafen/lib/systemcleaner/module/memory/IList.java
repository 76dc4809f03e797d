/*
 * Contract for the package-name lists: add, remove, test membership and list all entries.
 */
package com.renrafen.lib.systemcleaner.module.memory;

import java.util.List;

public interface IList {
    boolean addItem(String packageName);
    boolean removeItem(String packageName);
    boolean existItem(String packageName);
    List<String> getAllItems();
}
