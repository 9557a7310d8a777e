/*
 * Implementers get app, a constant holding MainApplication.mApplication as read when the interface
 * is initialized.
 */
package com.k12.student.core;

import z.ext.frame.ZBaseApp;

public interface IAct {
    ZBaseApp app = MainApplication.mApplication;
}
