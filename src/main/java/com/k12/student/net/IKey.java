package com.k12.student.net;

/**
 * Marker interface with no members.
 */
public interface IKey {
}
