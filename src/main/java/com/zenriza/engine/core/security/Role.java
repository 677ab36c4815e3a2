/*
 * Six roles a PrivilegeAnnotation can require; Admin is its default.
 */
package com.zenriza.engine.core.security;

public enum Role
{
    View, Connect, Execute, ExecuteAPI, Admin, Monitor;
};
