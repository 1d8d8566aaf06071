/*
 * Reports a file's size in bytes, KB or MB as a double. A file that does not exist counts as 0;
 * each larger unit divides the previous one by 1024, so 3145728 bytes give 3072.0 KB and 3.0 MB.
 */
package com.velvefen.passbase_sdk.util;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class FileSizes {
    public static final double sizeInBytes(File file) {
        // Throws on a null file instead of returning 0.
        Intrinsics.checkNotNullParameter(file, "$this$size");
        if (!file.exists()) {
            return 0.0d;
        }
        return (double) file.length();
    }

    public static final double sizeInKb(File file) {
        Intrinsics.checkNotNullParameter(file, "$this$sizeInKb");
        return sizeInBytes(file) / ((double) 1024);
    }

    public static final double sizeInMb(File file) {
        Intrinsics.checkNotNullParameter(file, "$this$sizeInMb");
        return sizeInKb(file) / ((double) 1024);
    }
}
