package io.rong.imkit.event;

/** Posted when a photo or video was sent, so the screens that picked it close. */
public class SendFinishPhotoEvent {
}
