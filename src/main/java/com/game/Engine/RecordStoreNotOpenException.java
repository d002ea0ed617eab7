/*
 * Empty RecordStoreException subclass; a catch of RecordStoreException also handles it.
 */
package com.game.Engine;

public class RecordStoreNotOpenException extends RecordStoreException
{
}
