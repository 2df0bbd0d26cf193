package com.mathworks.vrd.command;

public enum DeactivateStatus {
    DEACTIVATED,
    DEACTIVATED_LOCALLY_ONLY,
    CANCELLED, 
    CANNOT_WRITE_FILE, 
    DEACTIVATE_ERROR}
