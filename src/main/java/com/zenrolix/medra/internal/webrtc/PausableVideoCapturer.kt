package com.zenrolix.medra.internal.webrtc

import com.zenrolix.MediaCaptureController

/**
 * Marks a capture source whose frames pause and resume without ending the stream, so the peer is
 * told of each pause.
 */
interface PausableVideoCapturer : MediaCaptureController
