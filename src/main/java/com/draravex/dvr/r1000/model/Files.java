/*
 * Maps a Normal listing element from XML: the amount text plus every inline file element as a
 * DvrFile entry.
 */
package com.draravex.dvr.r1000.model;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Normal")
public class Files {
    @Element(name = "amount")
    public String amount;

    @ElementList(name = "file", inline = true, required = false)
    public List<DvrFile> list;
}
