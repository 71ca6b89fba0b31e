/*
 * Produces execution IDs by calling a static String method through reflection, by default nextID
 * on the GID class named below. The method is looked up only when first needed and kept in a
 * shared static field. setGenerateMethod can replace it at any time, and both accessors
 * synchronize on the class so the lookup happens once.
 */
package com.zenlatix.ds.common.script;

import java.lang.reflect.Method;

/**
 * ExecutionID Generator This can generate default ExecutionID.
 * 
 * 기본 구현체로 GID.nextID()를 사용한다. 특별한 요구사항을 해결하기 위해 스스로 ExecutionID를 생성하는 방법을 제공한다.
 */
public class ExecutionIDGenerator {

    private static final String DEFAULT_ID_GENERATOR = "com.zenlatix.ds.common.fw.GID";

    private static final String DEFAULT_ID_GENERATE_METHOD = "nextID";

    private static Method generateMethod;

    public static synchronized void setGenerateMethod(Method method) {
        generateMethod = method;
    }

    public static synchronized Method getGenerateMethod() throws Exception {
        if (generateMethod == null) {
            generateMethod = loadDefaultGenerateMethod();
        }

        return generateMethod;
    }

    public static String nextID() {
        try {
            // The null target means the method must be static, and the cast means it must return a
            // String; any lookup, invoke or cast failure is rethrown as IllegalStateException with
            // the original as its cause.
            return (String) getGenerateMethod().invoke(null, (Object[]) null);
        }
        catch (Exception e) {
            IllegalStateException ise = new IllegalStateException("ExecutionID generation failed.");
            ise.initCause(e);

            throw ise;
        }
    }

    private static Method loadDefaultGenerateMethod() throws Exception {
        Class generatorClass = Class.forName(DEFAULT_ID_GENERATOR, true, ExecutionIDGenerator.class.getClassLoader());
        // The empty parameter array selects only a no-argument overload of nextID.
        return generatorClass.getDeclaredMethod(DEFAULT_ID_GENERATE_METHOD, new Class[] {});
    }
}
