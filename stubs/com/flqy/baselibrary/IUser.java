package com.flqy.baselibrary;

/**
 * Stand-in for the private base library's IUser: what the base library knows of the signed-in
 * user.
 */
public interface IUser {

    String getId();
}
