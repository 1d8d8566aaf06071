package com.velvefen.passbase_sdk.ui.liveness_manual;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Default back-enabled action that ignores the value it receives.
 */
final class NoOpCallback extends Lambda<Unit> implements Function1<Boolean, Unit> {
	/**
	 * A single shared instance, since the callback keeps no state.
	 */
	public static final NoOpCallback INSTANCE = new NoOpCallback();

	NoOpCallback() {
		// Declares an arity of one to Kotlin's Lambda, matching Function1.
		super(1);
	}

	public final void accept(boolean bool) {
	}

	@Override
	public Unit invoke(Boolean obj) {
		// Unboxes the value, discards it and returns Unit.
		accept(obj.booleanValue());
		return Unit.INSTANCE;
	}
}
