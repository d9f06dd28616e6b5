package com.callaria.module.log.common;

/**
 * 通用工具
 *
 */
public final class Util {

    private Util() {
    }

    /**
     * 判断对象是否为空：null或空字符串。
     *
     * @param obj 对象
     * @return 为null或空字符串时返回true
     */
    public static boolean isEmpty(Object obj) {
        return obj == null || (obj instanceof String && ((String) obj).length() == 0);
    }
}
