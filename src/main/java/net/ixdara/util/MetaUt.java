package net.ixdara.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

//-----------------------------------------------------------------
public class MetaUt {
    //-------------------------------------------------------------
    /**
     * Invokes the public static method of cls named methodName whose parameters take params, by
     * their count and types, and returns what it returns (null for void). A missing method or an
     * exception thrown by the method is reported through Ut.error and gives null.
     */
    public static Object simpleInvokeStaticMethod(Class cls, String methodName, Object[] params) {
        Method methods[] = cls.getMethods();
        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];
            Class types[] = m.getParameterTypes();
            if (!m.getName().equals(methodName) || !Modifier.isStatic(m.getModifiers())
                || types.length != params.length) continue;
            boolean fits = true;
            for (int j = 0; j < types.length && fits; j++)
                fits = (params[j] == null) ? !types[j].isPrimitive() : types[j].isInstance(params[j]);
            if (!fits) continue;
            try {
                return m.invoke(null, params);
            }
            catch (IllegalAccessException e) {
                Ut.error("Cannot access " + cls.getName() + "." + methodName + ":" + e);
            }
            catch (InvocationTargetException e) {
                Ut.error(cls.getName() + "." + methodName + " failed:" + e.getTargetException());
            }
            return null;
        }
        Ut.error("No public static method " + cls.getName() + "." + methodName + " taking " + params.length + " such arguments");
        return null;
    }
    //-------------------------------------------------------------
}
