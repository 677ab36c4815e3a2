/*
 * Hierarchy event marking the start of the document.
 */
package com.zenriza.runtime.hierarchy.event;

import com.zenriza.runtime.hierarchy.HierarchyEvent;

public class StartDocumentEvent extends HierarchyEvent {

}
