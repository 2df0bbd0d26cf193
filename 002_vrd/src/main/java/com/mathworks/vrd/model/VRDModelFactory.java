/*
 * Builds a VRDModel for a given user login name.
 */
package com.mathworks.vrd.model;

public interface VRDModelFactory {
    VRDModel createVRDModel(String userLoginName);
}
