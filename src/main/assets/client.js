// The addresses of the pictures in an article's HTML, in order (the pages' allImgUrls).
function getAllImgSrc(html) {
	var urls = [];
	var re = /<img[^>]+src=["']([^"']+)["']/gi;
	var m;
	while ((m = re.exec(html)) !== null) {
		urls.push(m[1]);
	}
	return urls;
}
