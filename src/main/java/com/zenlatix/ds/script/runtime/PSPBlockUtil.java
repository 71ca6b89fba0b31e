/*
 * Brackets each component of a PSP block: every component is registered with the context on start
 * and unregistered on end. Only the HEAD component begins the block transaction, and only the TAIL
 * completes it.
 */
package com.zenlatix.ds.script.runtime;

class PSPBlockUtil {

  static void startPSPBlockTransaction(RuntimeContext context, String pspBlockID,
      PSPBlockComponentType pspBlockComponentType) throws Exception {
    context.pspBlockComponentStart(pspBlockID);
    if (pspBlockComponentType == PSPBlockComponentType.HEAD) {
      context.info(Messages.getString("PSPBlockUtil.PSP.Start", pspBlockID)); //$NON-NLS-1$
      context.beginTransaction(100);
    }
  }

  static void endPSPBlockTransaction(RuntimeContext context, PSPBlockComponentType pspBlockComponentType,
      boolean commit) throws Exception {
    try {
      if (pspBlockComponentType != PSPBlockComponentType.TAIL)
        return;
      // Skips completion when the block's transaction is already completed, so it is never
      // completed twice.
      if (!context.isPSPBlockTransactionCompleted(context.getPSPBlockId())) {
        context.completeTransaction(commit);
        context.info(Messages.getString("PSPBlockUtil.PSP.End", context.getPSPBlockId())); //$NON-NLS-1$
      }
    } finally {
      // Runs for every component type, including the early return for non-TAIL types and when
      // completion throws.
      context.pspBlockComponentEnded();
    }
  }

  static String buildPSPBlockId(String baseId, RuntimeComponent component) {
    return buildPSPBlockId(baseId, component.getScript());
  }

  static String buildPSPBlockId(String baseId, RuntimeScript script) {
    // Example: base ID "blk", script name "main" and hash code 255 give "blk(main@ff)".
    return baseId + '(' + script.getName() + '@' + Integer.toHexString(script.hashCode()) + ')';
  }

  private PSPBlockUtil() {
  }
}
