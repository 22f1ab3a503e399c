package com.m2.m2frame;

/**
 * Texts the channel shows in its own dialogs (the avatar picker); the game may set them in its
 * language.
 */
public class DynamicResource {
    public static String cancel = "Cancel";
    public static String useCamera = "Take a photo";
    public static String selectImage = "Choose from gallery";
    public static String permissionWarn = "Permission denied, the photo can't be used";
    public static String storagePermission = "Storage";
    public static String cameraPermission = "Camera";
    public static String openPermissions = "Please allow these permissions in Settings:";
    public static String confirm = "Settings";
}
