package com.velvefen.passbase_sdk.ui.animation_screen;

import com.velvefen.passbase_sdk.config.SdkGlobals;
import com.velvefen.passbase_sdk.data.repository.user.UserRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Factory for the presenter's userRepository field. The UserRepository it returns is used only when a
 * non-empty session id is stored.
 */
final class UserRepositoryProvider extends Lambda<UserRepository>
    implements Function0<UserRepository> {
  public static final UserRepositoryProvider INSTANCE;

  static {
    INSTANCE = new UserRepositoryProvider();
  }

  UserRepositoryProvider() {
    super(0);
  }

  @Override
  public final UserRepository invoke() {
    return SdkGlobals.getGraph().getUserRepository();
  }
}
