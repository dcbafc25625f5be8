/*
 * Command-code bases: 1 << 12 = 4096 for TV codes, 1 << 13 = 8192 for phone codes.
 */
package com.syvovio.chiq3;

class IppCmdBase {
    protected static final int CMD_IPP_TV_BASE    = 1 << 12;      //控制电视的命令
    protected static final int CMD_IPP_PHONE_BASE = 1 << 13;      //控制手机的命令
}
