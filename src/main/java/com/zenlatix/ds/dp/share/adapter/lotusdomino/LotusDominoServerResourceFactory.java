package com.zenlatix.ds.dp.share.adapter.lotusdomino;

import com.zenlatix.ds.dp.share.adapter.lotusnotes.LotusNotesConnectionResourceFactory;

/**
 * Base of the Lotus Domino server connection factories of the Domino adapter versions: a Notes
 * connection whose HOST is the Domino server and DATABASE a database file on it. Each version
 * gives its own resource metadata (label).
 */
public abstract class LotusDominoServerResourceFactory extends LotusNotesConnectionResourceFactory {
}
