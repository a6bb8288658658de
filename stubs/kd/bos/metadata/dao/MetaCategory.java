/* Stand-in for the host platform (kd.bos): the kinds of metadata the metadata DAO looks up. */
package kd.bos.metadata.dao;

public enum MetaCategory {
    Entity
}
