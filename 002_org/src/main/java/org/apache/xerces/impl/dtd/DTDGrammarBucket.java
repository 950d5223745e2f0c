/*
 * Looks up cached DTD grammars by exact description first, then falls back to matching through an
 * entity resolver. The fallback runs only when the exact lookup finds nothing and the request is a
 * DTD description with a public ID. It scans the cached DTD descriptions that carry a resolver. A
 * candidate matches when the requested IDs, given the candidate's expanded system ID, equal the
 * candidate, and the resolver maps both to the same non-null location.
 */
package org.apache.xerces.impl.dtd;

import java.util.HashSet;
import java.util.Iterator;

import org.apache.xerces.xni.grammars.XMLGrammarDescription;

/**
 * This class extends {@link org.apache.xerces.impl.dtd.DTDGrammarBucketXerces}
 * to improve the original grammars reuse algorithm when an entity resolver is set. 
 */
public class DTDGrammarBucket extends DTDGrammarBucketXerces {

  /**
   * @see org.apache.xerces.impl.dtd.DTDGrammarBucketXerces#getGrammar(
   * org.apache.xerces.xni.grammars.XMLGrammarDescription)
   */
  @Override
  public DTDGrammar getGrammar(XMLGrammarDescription desc) {
    DTDGrammar grammar = super.getGrammar(desc);
    // Apply our modifications only for XMLDTDDescription
    if(grammar == null && desc instanceof XMLDTDDescription && desc.getPublicId() != null){
      XMLDTDDescription toFind = (XMLDTDDescription)desc;
      // Iterates over a copy of the keys; since it is a HashSet, which of several qualifying
      // candidates wins is not predictable.
      Iterator iter = new HashSet(fGrammars.keySet()).iterator();
      while(iter.hasNext()){
        Object descr = iter.next();
        if(descr instanceof XMLDTDDescription){
          XMLDTDDescription toCompare = (XMLDTDDescription)descr;
          if(toCompare.getEntityResolver() != null){
            // Use the toFind IDs with the expanded system ID of the candidate
            XMLDTDDescription clonedDescription = new XMLDTDDescription(
                                                          toFind.getPublicId(), 
                                                          toFind.getLiteralSystemId(), 
                                                          toFind.getBaseSystemId(), 
                                                          toCompare.getExpandedSystemId(), 
                                                          toFind.getRootName());
            // Because the candidate's own expanded system ID is substituted, a differing expanded
            // system ID alone never prevents this equality.
            if(clonedDescription.equals(toCompare)){
              SimpleEntityResolver entityResolver = toCompare.getEntityResolver();
              String resolved1 = entityResolver.getResolvedEntity(desc.getPublicId(), desc.getExpandedSystemId());
              // A null result means the resolver has no mapping for the requested IDs, so this
              // candidate is skipped.
              if(resolved1 != null){
                // Compare the resolved URLs
                String resolved2 = entityResolver.getResolvedEntity(toCompare.getPublicId(), toCompare.getExpandedSystemId());
                if(resolved1.equals(resolved2)){
                  Object gm = fGrammars.get(toCompare);
                  // A cached value that is not a DTDGrammar lets the scan continue with the next
                  // candidate.
                  if(gm instanceof DTDGrammar){
                    grammar = (DTDGrammar)gm;
                    break;
                  }
                }
              }
            }
          }
        }
      }
    }
    // Null when neither the exact lookup nor the resolver scan found a grammar.
    return grammar;
  }
}
