// Stand-in for the Tencent TMSDK (com.tmsdk): one shared instance of each manager class.
package com.tmsdk;

import java.util.HashMap;
import java.util.Map;

public class ManagerCreator {
    private static final Map<Class<?>, Object> managers = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getManager(Class<T> managerClass) {
        Object manager = managers.get(managerClass);
        if (manager == null) {
            try {
                manager = managerClass.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("no manager " + managerClass.getName(), e);
            }
            managers.put(managerClass, manager);
        }
        return (T) manager;
    }
}
