/*
 * Unchecked exception that carries only a message and no cause.
 */
package com.callaria.module.beantrace;

/**
 * 当业务操作要求被跟踪的对象实例必须处于某种状态时，应当抛出本异常。
 */

public class DiscouragedOperationException extends RuntimeException {
    public DiscouragedOperationException(String msg) {
        super(msg);
    }
}
