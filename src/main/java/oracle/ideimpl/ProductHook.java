/*
 * Gathers product-hook elements from every extension and, once loading ends, merges the one for
 * the active edition into the shared product information. The constructor registers a
 * ProductInformation built on this hook's own HashStructure, start buffers each extension's
 * element as a HashStructure keyed by extension ID, and finish picks an edition, follows its
 * extends chain and copies the result into that registered structure. Setting _buffer to null in
 * finish makes any later start or finish call do nothing.
 */
package oracle.ideimpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.ide.extension.ElementName;
import javax.ide.extension.ElementStartContext;

import oracle.ide.ProductInformation;
import oracle.ide.extension.HashStructureElementVisitor;
import oracle.ide.extension.HashStructureHook;
import oracle.javatools.data.HashStructure;

public final class ProductHook extends HashStructureHook {
    public static final ElementName NAME = new ElementName("http://xmlns.oracle.com/ide/extension", "product-hook");

    /**
     * Maps extension IDs to {@link HashStructure}s.
     */
    private HashMap _buffer;

    private void initFields() {
        _buffer = new HashMap();
    }

    public ProductHook() {
        initFields();
        ProductInformation info = new ProductInformation(getHashStructure());
        ProductInformation.setProductInformation(info);
    }

    void finish() {
        if (_buffer != null) {
            // find out which edition we are using -- the first edition listed in the
            // "ide.editions" system property that has product information; otherwise,
            // the product ID
            String editions = System.getProperty("ide.editions");
            String editionID = null;
            if (editions != null) {
                // Tokens are split on commas and spaces; with ide.editions set to "a, b" and data
                // only for b, a is tried and reset to null, then b is kept.
                StringTokenizer stok = new StringTokenizer(editions, ", ");
                while (stok.hasMoreTokens()) {
                    editionID = stok.nextToken();
                    if (_buffer.containsKey(editionID))
                        break;
                    editionID = null;
                }
            }

            if (editionID == null) {
                editionID = ProductInformation.getProductID();
            }

            HashStructure productInfo = (HashStructure) _buffer.get(editionID);

            HashStructure templateInfo;
            // A product that extends others is layered: the chain starts with the chosen entry,
            // followed by each ancestor in extends order.
            if (productInfo != null && productInfo.containsKey("extends")) {
                ArrayList productInfos = new ArrayList();
                expandExtends(productInfo, productInfos);
                HashStructure[] hashes =
                        new HashStructure[productInfos.size()];
                hashes =
                        (HashStructure[]) productInfos.toArray(hashes);
                templateInfo = HashStructure.newChainForStatusQuo(hashes);
            } else {
                templateInfo = productInfo != null ? productInfo : HashStructure.newInstance();
            }

            HashStructure realProductInfo = getHashStructure();
            templateInfo.copyTo(realProductInfo);
            _buffer = null;
        }
    }

    public void start(ElementStartContext context) {
        if (_buffer != null) {   
            String extensionID = context.getExtension().getID();

            HashStructureElementVisitor visitor = new HashStructureElementVisitor();
            visitor.start(context);   
            _buffer.put(extensionID, visitor.getHashStructure());     
        }
    }

    /**
     * Ancestors are removed from the buffer as they are taken, so an extends loop ends instead of
     * repeating forever.
     */
    private void expandExtends(HashStructure current, ArrayList productInfos) {
        while (current != null) {
            productInfos.add(current);
            String extendsAttr = current.getString("extends");
            current = null;
            if (extendsAttr != null) {
                current = (HashStructure) _buffer.remove(extendsAttr);
            }
        }
    }
}
