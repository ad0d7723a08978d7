package ome.model.internal;

/** Holds the state of a model object's place in a graph; made once per object. */
public class GraphHolder {
}
