/*
 * Callback that resolves node relationships, starting from a top-level node.
 */
package lorvario.xstream.impl;

public interface INodeRelationshipResolver {

	void resolve(NodeInfo topLevelObject);

}
