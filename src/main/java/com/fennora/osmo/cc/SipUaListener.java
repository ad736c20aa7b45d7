/*
 * Callback contract that SipUA forwards native user-agent events to. It covers status codes,
 * incoming and outgoing call progress, hold, video mode, security, codec lists and media stream
 * quality. Only onUaValidateServer returns a value, and SipUA hands it back unchanged to the
 * native caller.
 */
package com.fennora.osmo.cc;

public interface SipUaListener {
    void onUaStatus(int action, int errorCode);
    void onUaIncomingCall(String displayName, String uri, boolean isVideo, int isVoiceMailCall, boolean isSecured, boolean isConference);
    void onUaIncomingCallRinging();
    void onUaCallRinging();
    void onUaCallAccepted(int isVideo);
    void onUaCallEstablished();
    void onUaCallRejected(int isVoiceMailCall);
    void onUaCallEnded();
    void onUaCallHold(int holdStatus);
    void onUACallVideoModeUpdate(int hasVideo, boolean onHold);
    void onUaStopRingBackTone();
    int onUaValidateServer(String sslMsg);
    void onUaDisplayUpdate(String Name, String URI);
    void onUaCallSecuredStatus(int isSecured);
    void onUaAvailableCodecs(String codecList);
    void onUaAvailableVideoCodecs(String codecList);
    void onUaCallMediaStreamStatus(int streamStatus);
}
