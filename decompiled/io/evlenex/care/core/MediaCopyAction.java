package io.evlenex.care.core;

import g7.m_2;

import java.io.File;

import k6.d_2;

/**
 * Single-argument callback: kind 0 checks a file against the captured file,
 * any other kind marks the captured holder as failed.
 */
public final class MediaCopyAction implements u7.c_2 {
    public final int kind;
    public final Object target;

    public MediaCopyAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kind 0 needs both the captured target and the argument to be File; a mismatched pair
        // throws ClassCastException.
        int which = kind;
        Object captured = target;
        switch (which) {
            case 0:
                // Media.list's walk enters a folder unless it is the top Android/ or dot-named.
                File dir = (File) obj;
                return !kotlin.io.FilesKt.relativeTo(dir, (File) captured).getPath().equals("Android")
                        && !dir.getName().startsWith(".");
            default:
                // Any nonzero kind needs a d_2 target; setting its flag is the only effect.
                d_2 holder = (d_2) captured;
                holder.r = true;
                return m_2.a;
        }
    }
}
