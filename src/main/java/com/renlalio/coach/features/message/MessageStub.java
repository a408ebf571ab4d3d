/*
 * Declares an empty public class with no fields, methods or state.
 */
package com.renlalio.coach.features.message;

public class MessageStub {
}
