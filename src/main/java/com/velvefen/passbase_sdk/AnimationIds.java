package com.velvefen.passbase_sdk;

/**
 * Screen transition animations.
 */
public final class AnimationIds {
    public static final int BACK_ENTER = R.anim.close_enter;
    public static final int back_enter = R.anim.close_enter;
    public static final int BACK_EXIT = R.anim.close_exit;
    public static final int back_exit = R.anim.close_exit;
    public static final int backEnter = R.anim.close_enter;
    public static final int backExit = R.anim.close_exit;
    public static final int CLOSE_ENTER = R.anim.close_enter;
    public static final int close_enter = R.anim.close_enter;
    public static final int CLOSE_EXIT = R.anim.close_exit;
    public static final int close_exit = R.anim.close_exit;
    public static final int closeEnter = R.anim.close_enter;
    public static final int closeEnterAnim = R.anim.close_enter;
    public static final int closeExit = R.anim.close_exit;
    public static final int closeExitAnim = R.anim.close_exit;
    public static final int enterTransition = R.anim.enter;
    public static final int exitTransition = R.anim.exit;
    public static final int file_error_enter = R.anim.file_error_enter;
    public static final int file_error_exit = R.anim.file_error_exit;
    public static final int finish_enter = R.anim.finish_enter;
    public static final int finish_exit = R.anim.finish_exit;
    public static final int FORWARD_ENTER = R.anim.open_enter;
    public static final int FORWARD_EXIT = R.anim.open_exit;
    public static final int left_in = R.anim.left_in;
    public static final int left_out = R.anim.left_out;
    public static final int OPEN_ENTER = R.anim.open_enter;
    public static final int open_enter = R.anim.open_enter;
    public static final int OPEN_EXIT = R.anim.open_exit;
    public static final int open_exit = R.anim.open_exit;
    public static final int openEnter = R.anim.open_enter;
    public static final int openEnterAnim = R.anim.open_enter;
    public static final int openExit = R.anim.open_exit;
    public static final int openExitAnim = R.anim.open_exit;
    public static final int right_in = R.anim.right_in;
    public static final int right_out = R.anim.right_out;

    private AnimationIds() {
    }
}
