package io.rong.imlib.model;

/**
 * Stand-in for the RongCloud IM client's MessageContent: the base of the message kinds
 * (io.rong.message). The client sends a content's fields as JSON (Gson) under its object name;
 * toString() gives the one-line digest shown in lists.
 */
public abstract class MessageContent {
}
