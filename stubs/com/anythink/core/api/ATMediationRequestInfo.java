// Stand-in for the TopOn ad SDK (com.anythink), which no registry serves: see ATSDK.
package com.anythink.core.api;

/**
 * A splash request's fallback network settings; the stand-in reads none.
 */
public class ATMediationRequestInfo {
}
