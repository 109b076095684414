package com.cm.digger.api.world;

import com.cm.digger.model.world.Cell;
import com.cm.digger.model.world.Dir;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lorvario.util.log.Log;
import lorvario.util.log.LogFactory;

/**
 * A* search between two cells. The open and closed sets and the node pool are instance fields, so
 * one instance can run only one search at a time.
 */
public class WorldPathFinder {
	protected transient Log log = LogFactory.getLog(getClass());
	
	//default cost to move from one cell to a neighbor cell
	int cellMoveCost = 1;

	//2 lists for storing node that were visited or already need to be visited (in open set)
	NodeSet closed = new NodeSet();
	NodeSet open = new NodeSet();

	//cache for reusing Node instances for performance reasons
	private List<Node> nodePool = new ArrayList<WorldPathFinder.Node>();

	Cell goal; // start and goal cells for current search 
	Cell start;
	
	/**
	 * A* algorithm implementation
	 * @param init starting cell
	 * @param goal ending cell
	 * @param excluded optional cell which should be excluded from path if not null
	 * @param diggerWay if true path finder will consider that we can dig from cell to cell
	 * @param path receives the path from init to goal if one is found
	 * @return true if a path was found, false otherwise
	 */
	public boolean findPath(Cell init, Cell goal, Cell excluded, boolean diggerWay, List<Cell> path) {
		this.start = init;
		this.goal = goal;

		// Both sets must be empty on entry. Every return goes through clearSearch, which empties
		// them and returns their nodes to the pool.
		assert open.isEmpty();
		assert closed.isEmpty();
		
		Node init2 = createNode(init, null);
		open.add(init2);
		
		boolean result = true;		
		
		// The excluded cell starts in the closed set, so it is skipped as a neighbor. If it is the
		// goal, the search returns false.
		if (excluded != null) {
			closed.add(createNode(excluded, null));
		}
		
		while (!open.isEmpty()) {
			// 1. find node with min F in open list and call it X
			Node X = open.pollLowestF();

			// 2. if X is goal node (we found a path)
			if (X.cell == goal) {
				// 3. backtrack from X to startNode, reconstructing path to startNode
				buildPath(X, path);
				return clearSearch(result);
			}

			// 4. moving X from open list to closed list
			open.remove(X);
			closed.add(X);

			// 5. for each node Y such as Y is in neighbors, Y is traversable and is not in closed list
			// or with specific diggerWay option
			for (int i = Dir.length() - 1; i >= 0; i--) {
				Dir dir = Dir.valueOf(i);
				Cell Y;
				
				if (diggerWay) {
					Y = X.cell.findSiblingCell(dir);	
				} else {
					Y = X.cell.getOpenSiblingCell(dir);	
				}	
				
				// Closed is checked before open. Polled nodes stay mapped in the open set's lookup
				// array, so this order keeps them from being revisited.
				if (Y == null || closed.containsCell(Y)) {
					continue;
				}

				// 6. computing distance from start to X node
				int distance = X.g + movementCost(X.cell, Y);

				// 7.1 if Y is not in open list add it
				boolean isBetter = false;
				Node YNode;
				if (!open.containsCell(Y)) {
					YNode = createNode(Y, X);
					open.add(YNode);
					isBetter = true;
				} else {
					// 7.2 if already in open list, check to see if this path
					// to that cell is better, using G cost as the measure
					YNode = open.get(Y);
					if (distance < YNode.g) {
						isBetter = true;
					}
				}
				if (isBetter) {
					// Change Y's parent
					YNode.cameFrom = X;
					YNode.g = distance;
					YNode.h = heuristic(YNode.cell, goal);
					YNode.f = YNode.g + YNode.h;
				} // else (Node Y is marked as visited and already optimal path from
				// start)
			}//for
		}//while

		return clearSearch(result=false);
	}
	
	/**
	 * Clear internal structures
	 */
	private boolean clearSearch(boolean result) {
		open.clear();
		closed.clear();
		return result;
	}
	
	/**
	 * Method creating and initializing Node with pool support
	 */
	private Node createNode(Cell cell, Node cameFrom) {
		Node node;
		if (!nodePool.isEmpty()) {
			//reuse node from pool if possible
			node = nodePool.remove(nodePool.size() - 1);
			//reinitialize it with new data
			node.init(cell, cameFrom);
		} else {
			node = new Node(cell, cameFrom);
		}
		return node;
	}
	
	/**
	 * Method building path from goal back to init node
	 */
	private void buildPath(Node node, List<Cell> path) {
		// The list is cleared only when a path is found. On failure the caller's list is left as
		// it was.
		path.clear();
		while (node != null) {
			path.add(node.cell);
			node = node.cameFrom;
		}

		// 9. resulting path is the reverse of the one made from tree
		int count = path.size() -1;
		// Swaps mirrored pairs in place. For size 5 (count 4) it swaps 2↔2, 1↔3 and 0↔4. For size
		// 4 (count 3) it swaps 1↔2 and 0↔3.
		for(int i = count/2; i >= 0; i--) {
			Cell tmp = path.get(i);
			path.set(i, path.get(count-i));
			path.set(count-i, tmp);
		}
		
		assert Cell.isValidPath(path);
	}	
	

	/*
	 * Node class - represents a possible path to/from a cell
	 */
	public class Node {
		Node cameFrom; // -previous node on the path
		Cell cell;
		int f; // -total estimated cost of path to goal
		int g; // -cost of path so far
		int h; // -estimated cost path from here to goal

		public Node(Cell cell, Node cameFrom) {
			init(cell, cameFrom);
		}
		
		public void init(Cell cell, Node cameFrom) {
			assert cell != null;
			assert cameFrom == null || cell.isSiblingFor(cameFrom.cell);
			
			this.cell = cell;
			this.cameFrom = cameFrom;

			// A start node has g = 0. A child costs one cellMoveCost more than its parent.
			g = cameFrom == null ? 0 : cameFrom.g + cellMoveCost;
			h = heuristic(cell, goal);
			f = g + h;
		}
		
		public void cleanup() {
			cell = null;
			cameFrom = null;
			g = h = f = 0;
		}
	}

	/*
	 * Set of nodes with their lookup by cell index
	 */
	class NodeSet {
		ArrayList<Node> nodeList = new ArrayList<Node>(32);
		/**
		 * Every cell.index must be below 256, or add() and the lookups throw
		 * ArrayIndexOutOfBoundsException.
		 */
		Node[] nodesByCellIndex = new Node[256];

		private NodeSet() {
		}

		public boolean isEmpty() {
			return nodeList.isEmpty();
		}

		public Node get(Cell cell) {
			assert nodesByCellIndex[cell.index] != null;
			return nodesByCellIndex[cell.index];
		}

		public void remove(Node node) {		
			assert nodeList.contains(node);
			assert nodesByCellIndex[node.cell.index] != null;
			
			// Only the list entry is dropped. The cell stays in nodesByCellIndex, so containsCell
			// still reports it until clear().
			nodeList.remove(node);
		}

		public Node pollLowestF() {
			Node result = null;
			for (int i = nodeList.size() - 1; i >= 0; i--) {
				// Strict '<' while scanning from the end means a tie goes to the node with the
				// highest list index, the one added most recently.
				result = result == null ? nodeList.get(i) : nodeList.get(i).f < result.f ? nodeList.get(i) : result;
			}
			return result;
		}

		boolean containsCell(Cell cell) {
			return (nodesByCellIndex[cell.index] != null);
		}

		public void clear() {
			//cleanup nodes and put them to node pool
			for (int i = nodeList.size() - 1; i >= 0; i--) {
				Node node = nodeList.get(i);
				node.cleanup();
				nodePool.add(node);
			}
			nodeList.clear();
			Arrays.fill(nodesByCellIndex, null);
		}

		public void add(Node node) {
			assert !nodeList.contains(node);
			
			nodeList.add(node);
			nodesByCellIndex[node.cell.index] = node;
		}
	}

	/**
	 * Heuristics function to calculate H.
	 */
	protected int heuristic(Cell curr, Cell dest) {
		return movementCost(curr, dest);
	}
	
	/**
	 * Estimated cost from current to destination cell
	 */
	protected int movementCost(Cell curr, Cell dest) {
		// Manhattan distance scaled by cellMoveCost. From (2,3) to (5,1) it is 1 * (3 + 2) = 5.
		return cellMoveCost * (Math.abs(curr.x - dest.x) + Math.abs(curr.y - dest.y));
	}
	
}
