/*
 * Empty RecordStoreException subclass; callers can tell it apart only by its type.
 */
package com.game.Engine;

public class RecordStoreNotFoundException extends RecordStoreException
{
}
