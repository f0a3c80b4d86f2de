/*
 * Serializable base with no fields, only a shared UTF-8 charset name constant.
 */
package com.quamenix.webapp.entity.base;

import java.io.Serializable;

/**
 * @description 基实体类
 */
public class Base implements Serializable {
    public static final String UTF8 = "UTF-8";
    private static final long serialVersionUID = 1710279464534806608L;
}
