package ome.model;

/** Marks a model object that links a parent to a child. */
public interface ILink {
}
