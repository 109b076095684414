package lorvario.util.lang.tree;

import java.util.List;

/** Node of {@link TreeImpl}: an element, its parent node and child nodes (null until the first child). */
public class TreeNode<E> {
	private E element;
	private TreeNode<E> parentNode;
	private List<TreeNode<E>> childNodes;

	public E getElement() {
		return element;
	}

	public void setElement(E element) {
		this.element = element;
	}

	public TreeNode<E> getParentNode() {
		return parentNode;
	}

	public void setParentNode(TreeNode<E> parentNode) {
		this.parentNode = parentNode;
	}

	public List<TreeNode<E>> getChildNodes() {
		return childNodes;
	}

	public void setChildNodes(List<TreeNode<E>> childNodes) {
		this.childNodes = childNodes;
	}
}
