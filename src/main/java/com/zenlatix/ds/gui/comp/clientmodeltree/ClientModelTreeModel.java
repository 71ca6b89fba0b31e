/*
 * Presents a ClientContainerModel hierarchy as a Swing tree model, optionally hiding the children
 * a filter rejects. The constructor attaches dispose, field-change, move and container listeners
 * through a Visitor, and those listeners turn model changes into TreeModelEvents for the
 * registered tree listeners until dispose() detaches them. When a filter is set, child counts,
 * child lookup and indices are all computed over the accepted children only, so the positions in
 * fired events agree with what getChild returns. Move requests through the MovableTreeModel
 * methods are reported as unsupported or rejected.
 */
package com.zenlatix.ds.gui.comp.clientmodeltree;

import com.zenlatix.ds.client.common.DisposeEvent;
import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.client.common.MoveEvent;
import com.zenlatix.ds.client.common.MoveListener;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ClientContainerEvent;
import com.zenlatix.ds.client.common.model.ClientContainerListener;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.ClientModelUtil;
import com.zenlatix.ds.client.common.model.Visitor;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.movabletree.MovableTreeModel;

import java.util.EventListener;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

public class ClientModelTreeModel implements MovableTreeModel
{
    /**
     * Never null, because the constructor asserts it; isLeaf also treats it as a non-leaf.
     */
    private final ClientContainerModel root;
    /**
     * When null, every child is visible and lookups go straight to the container's own size, get
     * and indexOf.
     */
    private  ClientModelTreeModelFilter filter = null;
	protected final EventListenerList listenerList = new EventListenerList();
	
	/**
	 * The same listener instances are used for adding and for removing, so removeListeners can
	 * detach exactly what addListeners attached.
	 */
	private final DisposeListener disposeListener = new DisposeListenerImpl();
	private final ClientContainerListener containerListener = new ContainerListener();
	private final FieldValueChangeListener fieldValueChangeListener = new FieldValueChangeListenerImpl();
	
	private final MoveListener moveListener = new MoveListenerImpl();

	public ClientModelTreeModel(ClientContainerModel root)
	{
		this(root, null);
	}
	
	public ClientModelTreeModel(ClientContainerModel root, ClientModelTreeModelFilter filter)
	{
		Assert.notNull(root, "Root");

		this.root = root;
		this.filter = filter;

		addListeners(root);
	}
	
	/**
	 * After this, changes in the hierarchy below the root no longer reach the tree listeners.
	 */
	public void dispose(){
		removeListeners(root);
	}

	/**
	 * For a container, a Visitor is passed to its accept: each container it visits gets the
	 * container listener plus the per-node listeners, and other models get only the per-node ones.
	 */
	private void addListeners(ClientModel compositeModel)
	{		
		if(compositeModel instanceof ClientContainerModel)
		{
			((ClientContainerModel)compositeModel).accept(
				new Visitor()
				{
					public void visit(ClientContainerModel containerModel)
					{
						containerModel.addContainerListener(containerListener);
						addClientModelListeners(containerModel);
					}
					
					public void visit(ClientModel model)
					{
						addClientModelListeners(model);
					}
				}
			);
		}
		else
		{
			addClientModelListeners(compositeModel);
		}
	}
	
	private void addClientModelListeners(ClientModel clientModel){		
		clientModel.addDisposeListener(disposeListener);
		clientModel.addFieldValueChangeListener(fieldValueChangeListener);
		clientModel.addMoveListener(moveListener);
	}

	private void removeListeners(ClientModel compositeModel)
	{		
		if(compositeModel instanceof ClientContainerModel){
			
			((ClientContainerModel)compositeModel).accept(
				new Visitor()
				{
					public void visit(ClientContainerModel containerModel)
					{
						containerModel.removeContainerListener(containerListener);
						removeClientModelListeners(containerModel);
					}
					
					public void visit(ClientModel model)
					{
						removeClientModelListeners(model);
					}
				}
			);
		}
		else
		{
			removeClientModelListeners(compositeModel);
		}
	}

	private void removeClientModelListeners(ClientModel clientModel){
		clientModel.removeDisposeListener(disposeListener);
		clientModel.removeFieldValueChangeListener(fieldValueChangeListener);
		clientModel.removeMoveListener(moveListener);
	}

	/**
	 * Gives the child's position among the filter-accepted siblings. For example, with children A,
	 * B and C and A rejected, B gives 0, C gives 1 and A gives -1. A child with no container also
	 * gives -1.
	 */
	private int indexOf(ClientModel child)
	{
		ClientContainerModel parent = child.getContainer();
		
		if(parent == null)
		{
			return -1;
		}
		
		if(filter == null)
		{
			return parent.indexOf(child);
		}
		
		int index = 0;
		
		for(ClientModel curChild : parent.getChildren())
		{
			if(filter.accept(this, parent, curChild))
			{
				if(child == curChild)
					return index;
				
				index++;
			}
		}
		
		// If child is not accepted, it has no visible position.
		return -1;
	}
	
	/**
	 * Hidden nodes are skipped. For a visible node, the former container is reported as
	 * structurally changed rather than as a removal at an index, and then the removed subtree's
	 * listeners are detached.
	 */
	private class DisposeListenerImpl implements DisposeListener
	{
		public void disposed(DisposeEvent event) {
			ClientModel removed = event.getDisposed();
			ClientContainerModel container = event.getFromContainer();
			
			if(filter != null)
			{
				if(!filter.accept(ClientModelTreeModel.this, container, removed))
				{
					return;
				}
			}
			
			// The event is fired before the listeners are removed, and its path is taken from the
			// container the node left.
			fireTreeStructureChanged(new TreePath(event.getFromContainer().getContainerPath()));
			
			removeListeners(removed);
		}
		
	}
	/**
	 * A newly added accepted node gets listeners and an insertion event at its filtered index.
	 * Rejected nodes get neither.
	 */
	private class ContainerListener implements ClientContainerListener
	{
        public void added(ClientContainerEvent event) throws Exception
		{
			ClientModel added = event.getAdded();
			ClientContainerModel container = event.getToContainer();

			if(filter != null)
			{
				if(!filter.accept(ClientModelTreeModel.this, container, added))
				{
					
					return;
				}
			}
			
			// Listeners are attached before the event fires, so changes to the new node, or to its
			// subtree when it is a container, are reported from then on.
			addListeners(added);
			
			fireTreeNodesInserted(
				event.getToContainer().getContainerPath(),
				indexOf(added),
				added
			);
		}
		
	}
	
	/**
	 * Only a path is given, with no child indices, so listeners treat this as a change of the node
	 * that owns the changed field.
	 */
	private class FieldValueChangeListenerImpl implements FieldValueChangeListener {
		public void fieldValueChanged(FieldValueChangeEvent e) {
			fireTreeNodesChanged(new TreePath(e.getSourceField().getParent().getPath()));
		}
	}
	
	/**
	 * The removal and insertion indices both come from indexOf, which uses the node's current
	 * container. In moving, the index matches the from-container only while the node is still
	 * inside it, and in moved, it matches the to-container only once the node is there.
	 */
	private class MoveListenerImpl implements MoveListener {
		public void moving(MoveEvent e) throws Exception {
			ClientModel node = e.getMoved();
			int index = indexOf(node);
			
			// A node the filter hides has no visible position, so no event is fired for it.
			if(index >= 0)
				fireTreeNodesRemoved(e.getFromContainer().getContainerPath(), index, node);
		}
		public void moved(MoveEvent e) throws Exception {
			ClientModel node = e.getMoved();
			int index = indexOf(node);
			
			if(index >= 0)
				fireTreeNodesInserted(e.getToContainer().getContainerPath(), index, node);
		}
	}
    
	public Object getRoot()
	{
		return root;
	}
	
	/**
	 * An empty container counts as a leaf, but the root never does, even with no visible children.
	 */
	public boolean isLeaf(Object node)
	{
		return getChildCount(node) == 0 && node != root;
	}
		
	/**
	 * Models that are not containers always have zero children. With a filter, only the accepted
	 * members are counted.
	 */
	public int getChildCount(Object parent)
	{
		if (parent instanceof ClientContainerModel)
        {
			ClientContainerModel container = (ClientContainerModel)parent;

			if(filter == null)
			{
				return container.size();
			}
			
			int size = 0;
			
			for(ClientModel member : container.getChildren())
			{
				if(filter.accept(this, container, member))
				{
					size++;
				}
			}
			
			return size;
		}
		return 0;
	}
	
	/**
	 * With a filter, the accepted members are walked while the index counts down until it reaches
	 * zero. For example, with A, B and C and A rejected, index 1 skips A, counts B down to 0 and
	 * returns C. An index at or past the visible count throws.
	 */
	public Object getChild(Object parent, int index)
	{
		Assert.notNull(parent, "Parent");
		Assert.notLessThan(0, index, "index");
		
		final int originalIndex = index;
		
		if(!(parent instanceof ClientContainerModel)){
			throw new IllegalArgumentException("Parent is not a ClientContainerModel.: " + parent);
		}
		
		if (filter == null)
		{
			return ((ClientContainerModel)parent).get(index);
		}
		else
		{
			ClientContainerModel container = (ClientContainerModel)parent;
			ClientModel[] members = container.getChildren();
			
			for(ClientModel member : members)
			{
				if(filter.accept(this, container, member))
				{
					if(index == 0)
						return member;
					
					index--;
				}
			}
			
			throw new IllegalStateException(
				"Can't get child.: originalIndex=" + originalIndex + ""
				+ ", currentIndex=" + index + ""
				+ ", memberLength=" + members.length + ""
				+ ", parent=" + parent
				+ ", filter=" + filter
			);
		}
	}
	
	/**
	 * Only the parent's type is checked; the index comes from the child's own container through
	 * indexOf. A null argument gives -1, and a parent that is not a container throws.
	 */
	public int getIndexOfChild(Object parent, Object child)
	{
		if (parent == null || child == null)
        {
			return -1;
		}
		
		if(parent instanceof ClientContainerModel)
		{
			return indexOf((ClientModel) child);
		}
		
		throw new IllegalStateException("can't get index of child");
	}
	
	/**
	 * Only a String value renames the node, but a changed event is fired in every case. The last
	 * path component must be a ClientModel, or the cast fails.
	 */
	public void valueForPathChanged(TreePath path, Object newValue)
	{
        Object component = path.getLastPathComponent();
        ClientModel node = (ClientModel)component;
		
		if(newValue instanceof String)
		{
            ClientModelUtil.setName(node,(String)newValue);
		}
		
		fireTreeNodesChanged(new TreePath(node.getPath()));
	}
	
	public void addTreeModelListener(TreeModelListener l) {
		listenerList.add(TreeModelListener.class, l);
	}

	public void removeTreeModelListener(TreeModelListener l) {
		listenerList.remove(TreeModelListener.class, l);
	}

	/**
	 * One event carrying a single index and node is built and passed to every listener, which is
	 * notified from first to last.
	 */
	protected void fireTreeNodesRemoved(ClientContainerModel[] parentPath, int index, ClientModel deletedNode) {
		EventListener[] listeners = listenerList.getListeners(TreeModelListener.class);
		TreeModelEvent event = new TreeModelEvent(this, parentPath, new int[]{index}, new Object[] { deletedNode });
		for (int i = 0, len = listeners.length; i < len; i++) {
			TreeModelListener l = (TreeModelListener) listeners[i];
			l.treeNodesRemoved(event);
		}
	}

	protected void fireTreeNodesInserted(ClientContainerModel[] parentPath, int index, ClientModel addedNode) {
		EventListener[] listeners = listenerList.getListeners(TreeModelListener.class);
		TreeModelEvent event = new TreeModelEvent(this, parentPath, new int[]{index}, new Object[] { addedNode });
		// Listeners here are notified from last to first, while the other fire methods go from
		// first to last.
		for (int i = listeners.length-1; 0 <= i; i--) {
			TreeModelListener l = (TreeModelListener) listeners[i];
			l.treeNodesInserted(event);
		}
	}

	protected void fireTreeNodesChanged(TreePath path) {
		EventListener[] listeners = listenerList.getListeners(TreeModelListener.class);
		TreeModelEvent event = new TreeModelEvent(this, path);
		for (int i = 0, len = listeners.length; i < len; i++) {
			TreeModelListener l = (TreeModelListener) listeners[i];
			l.treeNodesChanged(event);
		}
	}

	protected void fireTreeStructureChanged(TreePath path) {
		EventListener[] listeners = listenerList.getListeners(TreeModelListener.class);
		TreeModelEvent event = new TreeModelEvent(this, path);
		for (int i = 0, len = listeners.length; i < len; i++) {
			TreeModelListener l = (TreeModelListener) listeners[i];
			l.treeStructureChanged(event);
		}
	}

	/**
	 * Asks the listeners to redraw the given path without any change to the underlying model.
	 */
	public void refresh(TreePath treePath) {
		fireTreeNodesChanged(treePath);
	}

	/**
	 * Moving is refused: both checks report not supported, and moveTo throws.
	 */
	public Status canMove(TreePath[] paths) {
		return Status.STATUS_NOT_SUPPORTED;
	}

	public Status canMoveTo(TreePath[] paths, TreePath treePath, int toIndex) {
		return Status.STATUS_NOT_SUPPORTED;

	}

	public void moveTo(
		TreePath[] paths,
		TreePath treePath,
		int toIndex
	) {
		throw new UnsupportedOperationException("can't move");
	}


}
