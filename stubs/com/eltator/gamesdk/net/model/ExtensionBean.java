// Stand-in for the game SDK's extension data, which the stand-in never sends.
package com.eltator.gamesdk.net.model;

public class ExtensionBean {
}
