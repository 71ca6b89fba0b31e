package com.zenlatix.ds.script.testingfw;

import java.util.Map;

/**
 * Util class for operation parameter management
 *
 */
public final class OperationParameterUtil {
  private OperationParameterUtil() {
    super();
  }

  /**
   * Get a parameter by its class object
   * 
   * @param opInputData
   * @param paramType
   * @return valid operation parameter. It is possible that the parameter was stored previously with subtype of paramType.
   */
  public static <T> T getParameter(Map<Class<?>, Object> opInputData, Class<T> paramType) {
    // Lookup is by the exact class key, so a value stored under a subtype's class is not found
    // here. A missing key yields null, and cast returns null without throwing.
    return paramType.cast(opInputData.get(paramType));
  }

  /**
   * Put a parameter
   * 
   * @param opInputData
   * @param paramType
   * @param param
   */
  public static <T> void putParameter(Map<Class<?>, Object> opInputData, Class<T> paramType, T param) {
    // The map keeps one value per class, so a second put with the same paramType replaces the
    // earlier value.
    opInputData.put(paramType, param);
  }

  /**
   * Validate that the required parameter is present in specified parameter map.
   * 
   * @param param
   * @param key
   * @param name
   */
  public static void validateParameter(Map<Class<?>, Object> param, Class<?> key, String name) {
    // Checks only that the key is present, so a key stored with a null value still passes.
    if (!param.containsKey(key)) {
      throw new IllegalArgumentException(String.format("Parameter [%s] absent in operation argument", name));
    }
  }

}
