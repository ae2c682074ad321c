<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns a role file into an extension manifest: the role's id, version, bundle and name, and
     every child element outside the roles namespace as a hook element. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:r="http://xmlns.oracle.com/ide/roles"
                xmlns="http://jcp.org/jsr/198/extension-manifest"
                exclude-result-prefixes="r">
  <xsl:template match="/r:role">
    <extension id="{@id}" version="{@version}">
      <xsl:if test="@rsbundle-class">
        <xsl:attribute name="rsbundle-class"><xsl:value-of select="@rsbundle-class"/></xsl:attribute>
      </xsl:if>
      <name><xsl:value-of select="r:name"/></name>
      <hooks>
        <xsl:copy-of select="*[namespace-uri() != 'http://xmlns.oracle.com/ide/roles']"/>
      </hooks>
    </extension>
  </xsl:template>
</xsl:stylesheet>
