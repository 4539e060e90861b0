package com.seldarex.fdsplug;

/**
 * A friend's dashboard: the Dashboard of the user in the "id" argument.
 */
public class Friend_Dashboard extends Dashboard {
}
