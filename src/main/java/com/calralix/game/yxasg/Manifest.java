/*
 * Holds the custom C2D_MESSAGE permission name as a string constant.
 */
package com.calralix.game.yxasg;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.gamemorefun.yy.jgsg.permission.C2D_MESSAGE";
  }
}
