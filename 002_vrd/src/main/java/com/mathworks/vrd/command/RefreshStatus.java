package com.mathworks.vrd.command;

public enum RefreshStatus {
    UPDATED,
    CANCELLED,
    UPDATED_TO_TEMP,
    CANNOT_WRITE_FILE,
    CANNOT_CONNECT,
    CANNOT_VALIDATE,
    REFRESH_ERROR, 
    DEACTIVATED, 
    DEACTIVATE_CANCELLED, 
    CANNOT_DEACTIVATE}
