// Stand-in for the GeTui push SDK (com.igexin.sdk), which cannot be had here: the result of a command, by its action code.
package com.igexin.sdk.message;

public class GTCmdMessage extends GTPushMessage {
    private int action;

    public int getAction() { return action; }
    public void setAction(int action) { this.action = action; }
}
