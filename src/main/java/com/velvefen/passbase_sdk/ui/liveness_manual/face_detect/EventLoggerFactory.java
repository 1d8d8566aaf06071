/*
 * Supplies the challenge repository from the SDK's global graph; the presenter wraps the shared
 * INSTANCE in a Kotlin lazy, so the graph is read on the first event report rather than at
 * construction.
 */
package com.velvefen.passbase_sdk.ui.liveness_manual.face_detect;

import com.velvefen.passbase_sdk.challenge.repository.ChallengeRepository;
import com.velvefen.passbase_sdk.config.SdkGlobals;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class EventLoggerFactory extends Lambda<ChallengeRepository> implements Function0<ChallengeRepository> {
    public static final EventLoggerFactory INSTANCE = new EventLoggerFactory();

    @Override
    public final ChallengeRepository invoke() {
        return SdkGlobals.getGraph().getChallengeRepository();
    }

    EventLoggerFactory() {
        super(0);
    }
}
