// NIM audio record stand-in: file format of a recording.
package com.netease.nimlib.sdk.media.record;

public enum RecordType {
    AMR
}
