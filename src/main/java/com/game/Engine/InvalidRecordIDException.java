/*
 * Empty subclass of RecordStoreException with no fields; a catch of the base type also catches it.
 */
package com.game.Engine;

public class InvalidRecordIDException extends RecordStoreException
{
}
