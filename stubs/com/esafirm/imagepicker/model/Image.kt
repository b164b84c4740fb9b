// Stand-in for the esafirm image picker's Image: a picked image, as a readable file's path.
package com.esafirm.imagepicker.model

class Image(val path: String)
