package com.calralix.game.permission;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied();
}
