// Stand-in for the yzx VoIP SDK (a telephony service; no registry serves it): how a call is placed.
package com.yzx.api;

public enum CallType { DIRECT }
