package com.zk.base.entity;

/**
 * Only the biz interfaces name this type; nothing in this program uses it yet.
 */
public class BaseLanguageResourceStatistic {
}
