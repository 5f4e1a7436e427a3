/*
 * A public subclass that exposes BaseValueTable's behaviour outside its package.
 */
package com.google.analytics.model;

public class ValueTable extends BaseValueTable
{
    private static final long serialVersionUID = -2675802949269856418L;
}
